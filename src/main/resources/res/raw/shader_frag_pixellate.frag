#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
// fractionalWidthOfPixel is the cell width as a part of the picture width; aspectRatio is
// height / width, so cells come out square.
uniform float fractionalWidthOfPixel;
uniform float aspectRatio;

void main()
{
    vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);
    vec2 samplePos = textureCoordinate - mod(textureCoordinate, sampleDivisor) + 0.5 * sampleDivisor;
    gl_FragColor = texture2D(sTexture, samplePos);
}
