/*
 * Embosses an image by building a 3x3 convolution kernel from one intensity value and passing it
 * to the base convolution filter.
 */
package com.skplanet.imagefilter.filter;

import com.skplanet.imagefilter.ImageFilterContext;
import com.skplanet.imagefilter.filter.impl.ImageConvolutionFilter;

public class ImageEmbossFilter extends ImageConvolutionFilter {
	private float intensity = 1.f;

	public ImageEmbossFilter(ImageFilterContext context) {
		super(context);
		// Builds the initial kernel, at intensity 1, during construction.
		setIntensity(intensity);
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;

		// Row-major 3x3. Intensity 1 gives [-2,-1,0; -1,1,1; 0,1,2]. The center weight stays 1 at
		// every intensity.
		float[] convolutionmatrix = {
				-2.f * this.intensity, -this.intensity, 0, 
				-this.intensity, 1.f, this.intensity, 
				0, this.intensity, 2.f * this.intensity
		};

		// The nine weights add up to 1 at any intensity. At intensity 0.5 the kernel is
		// [-1,-0.5,0; -0.5,1,0.5; 0,0.5,1].
		setConvolutionKernel(convolutionmatrix);
	}

}
