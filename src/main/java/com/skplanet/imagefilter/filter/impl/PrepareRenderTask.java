/*
 * Runnable that lets the context run a source's prepareRender later.
 */
package com.skplanet.imagefilter.filter.impl;

class PrepareRenderTask implements Runnable {

	final ImageFilterSource source;

	PrepareRenderTask(ImageFilterSource source) {
		this.source = source;
	}

	@Override
	public void run() {
		source.prepareRender();
	}
}
