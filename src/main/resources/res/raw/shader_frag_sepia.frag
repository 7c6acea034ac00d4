precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;

// Rows give the new red, green and blue from the old color.
const mat3 sepiaMatrix = mat3(0.3588, 0.2990, 0.2392,
                              0.7044, 0.5870, 0.4696,
                              0.1368, 0.1140, 0.0912);

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    gl_FragColor = vec4(clamp(sepiaMatrix * color.rgb, 0.0, 1.0), color.a);
}
