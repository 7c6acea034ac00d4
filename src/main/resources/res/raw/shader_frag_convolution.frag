#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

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
// convolutionMatrix[row][column], row 0 on top.
uniform mediump mat3 convolutionMatrix;

void main()
{
    vec4 centerColor = texture2D(sTexture, textureCoordinate);

    vec3 resultColor = texture2D(sTexture, topLeftTextureCoordinate).rgb * convolutionMatrix[0][0]
            + texture2D(sTexture, topTextureCoordinate).rgb * convolutionMatrix[0][1]
            + texture2D(sTexture, topRightTextureCoordinate).rgb * convolutionMatrix[0][2];
    resultColor += texture2D(sTexture, leftTextureCoordinate).rgb * convolutionMatrix[1][0]
            + centerColor.rgb * convolutionMatrix[1][1]
            + texture2D(sTexture, rightTextureCoordinate).rgb * convolutionMatrix[1][2];
    resultColor += texture2D(sTexture, bottomLeftTextureCoordinate).rgb * convolutionMatrix[2][0]
            + texture2D(sTexture, bottomTextureCoordinate).rgb * convolutionMatrix[2][1]
            + texture2D(sTexture, bottomRightTextureCoordinate).rgb * convolutionMatrix[2][2];

    gl_FragColor = vec4(resultColor, centerColor.a);
}
