precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
uniform float colorLevels;

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    gl_FragColor = vec4(floor((color.rgb * colorLevels) + vec3(0.5)) / colorLevels, color.a);
}
