precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
uniform float brightness;

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);
}
