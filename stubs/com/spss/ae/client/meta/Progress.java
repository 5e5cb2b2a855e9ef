// Stand-in for the Analytic Server's execution progress.
package com.spss.ae.client.meta;

public class Progress {

	private final float percent;

	public Progress(float percent) {
		this.percent = percent;
	}

	public float getPercent() {
		return percent;
	}
}
