precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
// Dark pixels take firstColor and bright ones secondColor.
uniform vec3 firstColor;
uniform vec3 secondColor;

const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    float luminance = dot(color.rgb, W);
    gl_FragColor = vec4(mix(firstColor, secondColor, luminance), color.a);
}
