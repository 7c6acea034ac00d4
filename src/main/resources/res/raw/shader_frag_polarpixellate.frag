#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

varying vec2 textureCoordinate;

uniform sampler2D sTexture;
// Cells in polar coordinates around center: pixelSize.x along the radius, pixelSize.y (radians)
// around it.
uniform vec2 center;
uniform vec2 pixelSize;

void main()
{
    vec2 normCoord = 2.0 * textureCoordinate - 1.0;
    vec2 normCenter = 2.0 * center - 1.0;
    normCoord -= normCenter;

    float r = length(normCoord);
    float phi = atan(normCoord.y, normCoord.x);
    r = r - mod(r, pixelSize.x) + 0.03;
    phi = phi - mod(phi, pixelSize.y);

    normCoord = vec2(r * cos(phi), r * sin(phi)) + normCenter;
    gl_FragColor = texture2D(sTexture, normCoord / 2.0 + 0.5);
}
