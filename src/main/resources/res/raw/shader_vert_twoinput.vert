attribute vec4 vPosition;
attribute vec2 vTexCoord;
attribute vec2 vTexCoord2;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

void main()
{
    gl_Position = vPosition;
    textureCoordinate = vTexCoord;
    textureCoordinate2 = vTexCoord2;
}
