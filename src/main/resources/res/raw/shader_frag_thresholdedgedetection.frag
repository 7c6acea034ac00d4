precision mediump float;

varying vec2 textureCoordinate;
varying vec2 leftTextureCoordinate;
varying vec2 rightTextureCoordinate;

varying vec2 topTextureCoordinate;
varying vec2 topLeftTextureCoordinate;
varying vec2 topRightTextureCoordinate;

varying vec2 bottomTextureCoordinate;
varying vec2 bottomLeftTextureCoordinate;
varying vec2 bottomRightTextureCoordinate;

uniform sampler2D sTexture;
uniform float threshold;

const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main()
{
    float bottomLeftIntensity = dot(texture2D(sTexture, bottomLeftTextureCoordinate).rgb, W);
    float topRightIntensity = dot(texture2D(sTexture, topRightTextureCoordinate).rgb, W);
    float topLeftIntensity = dot(texture2D(sTexture, topLeftTextureCoordinate).rgb, W);
    float bottomRightIntensity = dot(texture2D(sTexture, bottomRightTextureCoordinate).rgb, W);
    float leftIntensity = dot(texture2D(sTexture, leftTextureCoordinate).rgb, W);
    float rightIntensity = dot(texture2D(sTexture, rightTextureCoordinate).rgb, W);
    float bottomIntensity = dot(texture2D(sTexture, bottomTextureCoordinate).rgb, W);
    float topIntensity = dot(texture2D(sTexture, topTextureCoordinate).rgb, W);

    // Edges above threshold are drawn white on black.
    float h = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity
            + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;
    float v = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity
            + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;
    float mag = length(vec2(h, v));

    gl_FragColor = vec4(vec3(step(threshold, mag)), texture2D(sTexture, textureCoordinate).a);
}
