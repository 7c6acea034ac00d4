// Kuwahara smoothing: of the four (radius+1)x(radius+1) squares that meet at the texel, the one
// with the least color variance gives its mean. Loops run to a constant bound, as GLSL ES 1.0
// requires, and stop at radius.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
uniform int radius;
uniform float texelWidth;
uniform float texelHeight;

const int MAX_RADIUS = 8;

void main()
{
    vec2 uv = textureCoordinate;
    float alpha = texture2D(sTexture, uv).a;
    float n = float((radius + 1) * (radius + 1));

    vec3 m0 = vec3(0.0); vec3 m1 = vec3(0.0); vec3 m2 = vec3(0.0); vec3 m3 = vec3(0.0);
    vec3 s0 = vec3(0.0); vec3 s1 = vec3(0.0); vec3 s2 = vec3(0.0); vec3 s3 = vec3(0.0);
    vec3 c;

    for (int j = 0; j <= MAX_RADIUS; ++j) {
        if (j > radius) break;
        for (int i = 0; i <= MAX_RADIUS; ++i) {
            if (i > radius) break;
            float x = float(i) * texelWidth;
            float y = float(j) * texelHeight;

            c = texture2D(sTexture, uv + vec2(-x, -y)).rgb;
            m0 += c; s0 += c * c;
            c = texture2D(sTexture, uv + vec2(x, -y)).rgb;
            m1 += c; s1 += c * c;
            c = texture2D(sTexture, uv + vec2(x, y)).rgb;
            m2 += c; s2 += c * c;
            c = texture2D(sTexture, uv + vec2(-x, y)).rgb;
            m3 += c; s3 += c * c;
        }
    }

    float minSigma2 = 1e+2;
    float sigma2;

    m0 /= n; s0 = abs(s0 / n - m0 * m0);
    sigma2 = s0.r + s0.g + s0.b;
    if (sigma2 < minSigma2) { minSigma2 = sigma2; gl_FragColor = vec4(m0, alpha); }

    m1 /= n; s1 = abs(s1 / n - m1 * m1);
    sigma2 = s1.r + s1.g + s1.b;
    if (sigma2 < minSigma2) { minSigma2 = sigma2; gl_FragColor = vec4(m1, alpha); }

    m2 /= n; s2 = abs(s2 / n - m2 * m2);
    sigma2 = s2.r + s2.g + s2.b;
    if (sigma2 < minSigma2) { minSigma2 = sigma2; gl_FragColor = vec4(m2, alpha); }

    m3 /= n; s3 = abs(s3 / n - m3 * m3);
    sigma2 = s3.r + s3.g + s3.b;
    if (sigma2 < minSigma2) { minSigma2 = sigma2; gl_FragColor = vec4(m3, alpha); }
}
