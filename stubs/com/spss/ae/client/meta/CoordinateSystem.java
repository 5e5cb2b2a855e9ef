// Stand-in for the Analytic Server's coordinate system.
package com.spss.ae.client.meta;

public class CoordinateSystem {

	private final String name;
	private final int wellKnownId;
	private final String wellKnownText;
	private final Unit unit;

	public CoordinateSystem(String name, int wellKnownId, String wellKnownText, Unit unit) {
		this.name = name;
		this.wellKnownId = wellKnownId;
		this.wellKnownText = wellKnownText;
		this.unit = unit;
	}

	public String getName() {
		return name;
	}

	public int getWellKnownId() {
		return wellKnownId;
	}

	public String getWellKnownText() {
		return wellKnownText;
	}

	public boolean isProjection() {
		return wellKnownText.startsWith("PROJCS");
	}

	public Unit getUnit() {
		return unit;
	}

	public static class Unit {

		private final String display;
		private final double value;

		public Unit(String display, double value) {
			this.display = display;
			this.value = value;
		}

		public String getDisplay() {
			return display;
		}

		public double getValue() {
			return value;
		}
	}
}
