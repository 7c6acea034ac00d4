#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
// Black hatching on white: the darker the pixel, the more line directions cover it.
uniform float crossHatchSpacing;
uniform float lineWidth;

const vec3 W = vec3(0.2125, 0.7154, 0.0721);

void main()
{
    float luminance = dot(texture2D(sTexture, textureCoordinate).rgb, W);
    vec4 colorToDisplay = vec4(1.0, 1.0, 1.0, 1.0);

    if (luminance < 1.00 && mod(textureCoordinate.x + textureCoordinate.y, crossHatchSpacing) <= lineWidth) {
        colorToDisplay = vec4(0.0, 0.0, 0.0, 1.0);
    }
    if (luminance < 0.75 && mod(textureCoordinate.x - textureCoordinate.y, crossHatchSpacing) <= lineWidth) {
        colorToDisplay = vec4(0.0, 0.0, 0.0, 1.0);
    }
    if (luminance < 0.50 && mod(textureCoordinate.x + textureCoordinate.y - (crossHatchSpacing / 2.0), crossHatchSpacing) <= lineWidth) {
        colorToDisplay = vec4(0.0, 0.0, 0.0, 1.0);
    }
    if (luminance < 0.30 && mod(textureCoordinate.x - textureCoordinate.y - (crossHatchSpacing / 2.0), crossHatchSpacing) <= lineWidth) {
        colorToDisplay = vec4(0.0, 0.0, 0.0, 1.0);
    }
    gl_FragColor = colorToDisplay;
}
