precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
// shadows 0 and highlights 1 leave the picture as it is; raising shadows lightens the dark
// parts, lowering highlights darkens the bright parts.
uniform float shadows;
uniform float highlights;

const vec3 W = vec3(0.3, 0.3, 0.3);

void main()
{
    vec4 source = texture2D(sTexture, textureCoordinate);
    float luminance = dot(source.rgb, W);

    float shadow = clamp((pow(luminance, 1.0 / (shadows + 1.0))
            + (-0.76) * pow(luminance, 2.0 / (shadows + 1.0))) - luminance, 0.0, 1.0);
    float highlight = clamp((1.0 - (pow(1.0 - luminance, 1.0 / (2.0 - highlights))
            + (-0.8) * pow(1.0 - luminance, 2.0 / (2.0 - highlights)))) - luminance, -1.0, 0.0);

    vec3 result = (luminance + shadow + highlight) * (source.rgb / max(luminance, 0.0001));
    gl_FragColor = vec4(result, source.a);
}
