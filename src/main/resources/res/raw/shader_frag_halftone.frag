precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
// Black dots on white on a grid turned by 45 degrees, frequency dots across the picture; the
// darker the picture, the larger the dot.
uniform float frequency;

const vec3 W = vec3(0.2125, 0.7154, 0.0721);
const mat2 rotation = mat2(0.7071, -0.7071, 0.7071, 0.7071);

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    float luminance = dot(color.rgb, W);

    vec2 cell = 2.0 * fract(frequency * (rotation * textureCoordinate)) - 1.0;
    float radius = sqrt(1.0 - luminance);
    float ink = 1.0 - smoothstep(radius - 0.1, radius + 0.1, length(cell));

    gl_FragColor = vec4(vec3(1.0 - ink), color.a);
}
