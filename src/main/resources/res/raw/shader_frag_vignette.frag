precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
uniform vec2 vignetteCenter;
uniform vec3 vignetteColor;
uniform float vignetteStart;
uniform float vignetteEnd;

void main()
{
    vec4 color = texture2D(sTexture, textureCoordinate);
    float d = distance(textureCoordinate, vignetteCenter);
    float percent = smoothstep(vignetteStart, vignetteEnd, d);
    gl_FragColor = vec4(mix(color.rgb, vignetteColor, percent), color.a);
}
