precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;

const vec3 W = vec3(0.2125, 0.7154, 0.0721);
const vec3 vanilla = vec3(1.0, 0.95, 0.84);
const vec3 sky = vec3(0.86, 0.93, 1.0);

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    float luminance = dot(color.rgb, W);

    // Less saturation and contrast, with the shadows lifted.
    vec3 soft = mix(vec3(luminance), color.rgb, 0.85);
    soft = soft * 0.82 + 0.15;

    // Pale sky blue in the shadows, cream toward the highlights.
    vec3 toned = mix(soft * sky, soft * vanilla, smoothstep(0.2, 0.8, luminance));
    gl_FragColor = vec4(clamp(toned, 0.0, 1.0), color.a);
}
