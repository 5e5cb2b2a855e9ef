// Stand-in for the Analytic Server's coordinate system API: a small table of EPSG systems with their areas of use in degrees.
package com.spss.ae.client.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.spss.ae.client.meta.CoordinateSystem;
import com.spss.ae.client.meta.RecommendedProjectCoordinateSystem;
import com.spss.utilities.functional.Tuple2;

public class CoordinateSystemApi {

	private static final CoordinateSystem.Unit DEGREE = new CoordinateSystem.Unit("Degree", 0.0174532925199433);
	private static final CoordinateSystem.Unit METER = new CoordinateSystem.Unit("Meter", 1.0);
	private static final Entry WGS84 = new Entry(4326, "WGS 84", null, -180, -90, 180, 90);
	private static final Entry NAD83 = new Entry(4269, "NAD83", null, -172.54, 14.92, -47.74, 86.46);
	private static final Entry ETRS89 = new Entry(4258, "ETRS89", null, -16.1, 32.88, 40.18, 84.73);
	private static final List<Entry> TABLE = Arrays.asList(WGS84, NAD83, ETRS89,
			new Entry(3857, "WGS 84 / Pseudo-Mercator", WGS84, -180, -85.06, 180, 85.06),
			new Entry(32633, "WGS 84 / UTM zone 33N", WGS84, 12, 0, 18, 84),
			new Entry(26918, "NAD83 / UTM zone 18N", NAD83, -78, 28.28, -72, 84),
			new Entry(5070, "NAD83 / Conus Albers", NAD83, -124.79, 24.41, -66.91, 49.38),
			new Entry(3035, "ETRS89-extended / LAEA Europe", ETRS89, -35.58, 24.6, 44.83, 84.73));
	private static final Map<Integer, Tuple2<String, String>> TO_WGS84 = new HashMap<Integer, Tuple2<String, String>>();
	static {
		TO_WGS84.put(NAD83.getWellKnownId(), new Tuple2<String, String>("NAD_1983_To_WGS_1984_1", "1188"));
		TO_WGS84.put(ETRS89.getWellKnownId(), new Tuple2<String, String>("ETRS_1989_To_WGS_1984", "1149"));
	}

	public List<CoordinateSystem> getGeographics() {
		return systems(false);
	}

	public List<CoordinateSystem> getProjections() {
		return systems(true);
	}

	public CoordinateSystem getCoordinateSystem(int code) {
		for (Entry entry : TABLE)
			if (entry.getWellKnownId() == code)
				return entry;
		throw new IllegalArgumentException("UnknownCoordinateSystem: " + code);
	}

	public CoordinateSystem getCoordinateSystem(String name) {
		for (Entry entry : TABLE)
			if (entry.getName().equals(name))
				return entry;
		throw new IllegalArgumentException("UnknownCoordinateSystem: " + name);
	}

	public Map<String, List<RecommendedProjectCoordinateSystem>> getRecommendPCSs(Map<String, Properties> bounds) {
		return recommend(bounds, null);
	}

	public Map<String, List<RecommendedProjectCoordinateSystem>> getRecommendPCSs(Map<String, Properties> bounds, int wkid) {
		return recommend(bounds, wkid);
	}

	private List<CoordinateSystem> systems(boolean projections) {
		List<CoordinateSystem> systems = new ArrayList<CoordinateSystem>();
		for (Entry entry : TABLE)
			if (entry.isProjection() == projections)
				systems.add(entry);
		return systems;
	}

	private Map<String, List<RecommendedProjectCoordinateSystem>> recommend(Map<String, Properties> bounds, Integer wkid) {
		Map<String, List<RecommendedProjectCoordinateSystem>> recommended = new HashMap<String, List<RecommendedProjectCoordinateSystem>>();
		for (Map.Entry<String, Properties> extent : bounds.entrySet()) {
			Properties box = extent.getValue();
			double west = (Double) box.get("leftUpperX");
			double east = (Double) box.get("rightLowerX");
			double south = (Double) box.get("rightLowerY");
			double north = (Double) box.get("leftUpperY");
			List<RecommendedProjectCoordinateSystem> systems = new ArrayList<RecommendedProjectCoordinateSystem>();
			for (Entry entry : TABLE) {
				if (entry.base == null || west < entry.west || east > entry.east || south < entry.south || north > entry.north)
					continue;
				List<Tuple2<String, String>> methods = new ArrayList<Tuple2<String, String>>();
				int base = entry.base.getWellKnownId();
				if (wkid != null && wkid != base) {
					for (int side : new int[] { wkid, base })
						if (TO_WGS84.containsKey(side))
							methods.add(TO_WGS84.get(side));
				}
				systems.add(new RecommendedProjectCoordinateSystem(entry, methods));
			}
			recommended.put(extent.getKey(), systems);
		}
		return recommended;
	}

	private static class Entry extends CoordinateSystem {

		private final Entry base;
		private final double west, south, east, north;

		Entry(int code, String name, Entry base, double west, double south, double east, double north) {
			super(name, code, base == null ? "GEOGCS[\"" + name + "\"," + wkt(DEGREE) + "]"
					: "PROJCS[\"" + name + "\"," + base.getWellKnownText() + "," + wkt(METER) + "]",
					base == null ? DEGREE : METER);
			this.base = base;
			this.west = west;
			this.south = south;
			this.east = east;
			this.north = north;
		}

		private static String wkt(Unit unit) {
			return "UNIT[\"" + unit.getDisplay() + "\"," + unit.getValue() + "]";
		}
	}
}
