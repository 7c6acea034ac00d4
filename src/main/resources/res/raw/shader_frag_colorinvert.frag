precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    gl_FragColor = vec4(1.0 - color.rgb, color.a);
}
