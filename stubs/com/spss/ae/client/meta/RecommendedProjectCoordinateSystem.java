// Stand-in for the Analytic Server's recommended projected coordinate system.
package com.spss.ae.client.meta;

import java.util.List;

import com.spss.utilities.functional.Tuple2;

public class RecommendedProjectCoordinateSystem extends CoordinateSystem {

	private final List<Tuple2<String, String>> transformMethods;

	public RecommendedProjectCoordinateSystem(CoordinateSystem system, List<Tuple2<String, String>> transformMethods) {
		super(system.getName(), system.getWellKnownId(), system.getWellKnownText(), system.getUnit());
		this.transformMethods = transformMethods;
	}

	public List<Tuple2<String, String>> getTransformMethods() {
		return transformMethods;
	}
}
