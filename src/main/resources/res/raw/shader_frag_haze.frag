precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
// Haze removal: dist is the haze at the top, growing by slope toward the bottom.
uniform float dist;
uniform float slope;

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    float d = textureCoordinate.y * slope + dist;
    gl_FragColor = vec4((color.rgb - vec3(d)) / (1.0 - d), color.a);
}
