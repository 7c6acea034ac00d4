attribute vec4 vPosition;
attribute vec2 vTexCoord;

// One texel across and down, and the blur radius in texels.
uniform float texelWidthOffset;
uniform float texelHeightOffset;
uniform float blurSize;

varying vec2 textureCoordinate;
varying vec2 singleStepOffset;

void main()
{
    gl_Position = vPosition;
    textureCoordinate = vTexCoord;
    singleStepOffset = vec2(texelWidthOffset, texelHeightOffset) * blurSize;
}
