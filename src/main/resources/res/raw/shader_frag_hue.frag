precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
// Turns the hue by hueAdjust radians in YIQ space.
uniform float hueAdjust;

const vec3 kRGBToYPrime = vec3(0.299, 0.587, 0.114);
const vec3 kRGBToI = vec3(0.595716, -0.274453, -0.321263);
const vec3 kRGBToQ = vec3(0.211456, -0.522591, 0.31135);

const vec3 kYIQToR = vec3(1.0, 0.9563, 0.6210);
const vec3 kYIQToG = vec3(1.0, -0.2721, -0.6474);
const vec3 kYIQToB = vec3(1.0, -1.1070, 1.7046);

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);

    float yPrime = dot(color.rgb, kRGBToYPrime);
    float I = dot(color.rgb, kRGBToI);
    float Q = dot(color.rgb, kRGBToQ);

    float hue = atan(Q, I);
    float chroma = sqrt(I * I + Q * Q);

    hue += (-hueAdjust);

    Q = chroma * sin(hue);
    I = chroma * cos(hue);

    vec3 yIQ = vec3(yPrime, I, Q);
    gl_FragColor = vec4(dot(yIQ, kYIQToR), dot(yIQ, kYIQToG), dot(yIQ, kYIQToB), color.a);
}
