// 5x5 Gaussian (weights 1 4 6 4 1 in each direction) with taps singleStepOffset apart.
precision mediump float;

varying vec2 textureCoordinate;
varying vec2 singleStepOffset;

uniform sampler2D sTexture;

void main()
{
    vec4 sum = vec4(0.0);
    for (int j = -2; j <= 2; ++j) {
        float wy = (j == 0) ? 6.0 : ((j == 1 || j == -1) ? 4.0 : 1.0);
        for (int i = -2; i <= 2; ++i) {
            float wx = (i == 0) ? 6.0 : ((i == 1 || i == -1) ? 4.0 : 1.0);
            sum += texture2D(sTexture, textureCoordinate + vec2(float(i), float(j)) * singleStepOffset) * (wx * wy);
        }
    }
    gl_FragColor = sum / 256.0;
}
