precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
uniform float intensity;
uniform vec3 filterColor;

const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    float luminance = dot(color.rgb, W);

    // Overlay of the gray value with the tint color.
    vec3 tinted;
    tinted.r = luminance < 0.5 ? (2.0 * luminance * filterColor.r) : (1.0 - 2.0 * (1.0 - luminance) * (1.0 - filterColor.r));
    tinted.g = luminance < 0.5 ? (2.0 * luminance * filterColor.g) : (1.0 - 2.0 * (1.0 - luminance) * (1.0 - filterColor.g));
    tinted.b = luminance < 0.5 ? (2.0 * luminance * filterColor.b) : (1.0 - 2.0 * (1.0 - luminance) * (1.0 - filterColor.b));

    gl_FragColor = vec4(mix(color.rgb, tinted, intensity), color.a);
}
