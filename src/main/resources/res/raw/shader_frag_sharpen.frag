precision mediump float;

varying vec2 textureCoordinate;
varying vec2 leftTextureCoordinate;
varying vec2 rightTextureCoordinate;
varying vec2 topTextureCoordinate;
varying vec2 bottomTextureCoordinate;

varying float centerMultiplier;
varying float edgeMultiplier;

uniform sampler2D sTexture;

void main()
{
    vec4 textureColor = texture2D(sTexture, textureCoordinate);
    vec3 leftTextureColor = texture2D(sTexture, leftTextureCoordinate).rgb;
    vec3 rightTextureColor = texture2D(sTexture, rightTextureCoordinate).rgb;
    vec3 topTextureColor = texture2D(sTexture, topTextureCoordinate).rgb;
    vec3 bottomTextureColor = texture2D(sTexture, bottomTextureCoordinate).rgb;

    vec3 sharpened = textureColor.rgb * centerMultiplier
            - (leftTextureColor + rightTextureColor + topTextureColor + bottomTextureColor) * edgeMultiplier;
    gl_FragColor = vec4(sharpened, textureColor.a);
}
