precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
uniform float saturation;

const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    float luminance = dot(color.rgb, W);
    gl_FragColor = vec4(mix(vec3(luminance), color.rgb, saturation), color.a);
}
