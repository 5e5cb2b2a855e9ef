/*
 * Checks a metadata adaptor against a separate execution adaptor for the same component name. A
 * data model is expected to be found by the name of an input that was registered only on the
 * execution adaptor. A failure or cancellation while that input is read is expected to come back
 * as an ASAdaptorException. The remaining tests cover lookups in the coordinate system table,
 * recommended projections for bounding boxes with and without a source system, and the layers of a
 * local map service folder. Both adaptors are disposed after each test, the execution adaptor
 * through its field, so tests that replace it must assign the field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.spss.eas.adaptor.common.ASAdaptorException;
import com.ibm.spss.eas.adaptor.data.DefaultDataIteratorProvider;
import com.ibm.spss.eas.adaptor.execution.ExecutionAdaptor;
import com.ibm.spss.eas.adaptor.metadata.MetadataAdaptor;

public class MetadataAdaptorTest {

	/**
	 * A single INT field; getDataModel is expected to return this exact string.
	 */
	private static final String MODEL = "<dataModel><field name=\"id\" storage=\"INT\" structure=\"PRIMITIVE\"/></dataModel>";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ExecutionAdaptor execution = new ExecutionAdaptor("component");
	private MetadataAdaptor metadata = new MetadataAdaptor("component");

	@After
	public void dispose() {
		metadata.dispose();
		execution.dispose();
	}

	/**
	 * Only adds the provider to the execution adaptor and runs nothing. The data model tests
	 * expect getDataModel itself to read these rows.
	 */
	private void register(AdaptorExample.RowIterator iterator) throws ASAdaptorException {
		execution.addInputIteratorProvider(new DefaultDataIteratorProvider(iterator));
	}

	@Test
	public void dataModelOfAnOutput() throws Exception {
		register(new AdaptorExample.RowIterator("model", MODEL, new Object[][] { { 1L } }));
		assertEquals(MODEL, metadata.getDataModel("model"));
		assertEquals("NoDatamodelFound", assertThrows(ASAdaptorException.class, () -> metadata.getDataModel("none")).getMessage());
	}

	@Test
	public void dataModelReportsFailedAndCancelledExecutions() throws Exception {
		// A string in an INT field is expected to fail the read, with a message that names
		// java.lang.Long.
		register(new AdaptorExample.RowIterator("broken", MODEL, new Object[][] { { "not a number" } }));
		assertTrue(assertThrows(ASAdaptorException.class, () -> metadata.getDataModel("broken")).getMessage().contains("java.lang.Long"));
		execution.dispose();
		execution = new ExecutionAdaptor("component");
		// Cancels through the metadata adaptor from inside hasNext, that is, while its run reads
		// this input. This is expected to surface as ExecutionCancelled.
		register(new AdaptorExample.RowIterator("cancelled", MODEL, new Object[][] { { 1L } }) {
			public boolean hasNext() {
				try {
					metadata.cancel();
				} catch (ASAdaptorException e) {
					throw new IllegalStateException(e);
				}
				return super.hasNext();
			}
		});
		assertEquals("ExecutionCancelled", assertThrows(ASAdaptorException.class, () -> metadata.getDataModel("cancelled")).getMessage());
	}

	@Test
	public void coordinateSystems() throws Exception {
		// The coordinate system table has three entries without a base system (geographic) and
		// five with one (projected).
		assertEquals(3, metadata.getGeographics().length);
		assertEquals(5, metadata.getProjections().length);
		JSONObject utm = JSONObject.parse(metadata.getCoordinateSystem(32633));
		assertEquals(Arrays.asList("WGS 84 / UTM zone 33N", true, "Meter"),
				Arrays.asList(utm.get("name"), utm.get("isProjection"), ((JSONObject) utm.get("unit")).get("unit_display")));
		// JSON numbers parse as Long, hence 4269L.
		assertEquals(4269L, JSONObject.parse(metadata.getCoordinateSystem("NAD83")).get("wkid"));
		// An unknown code or name is expected to fail with a message that contains the key that
		// was looked up.
		assertTrue(assertThrows(ASAdaptorException.class, () -> metadata.getCoordinateSystem(1234)).getMessage().contains("1234"));
		assertTrue(assertThrows(ASAdaptorException.class, () -> metadata.getCoordinateSystem("Mars")).getMessage().contains("Mars"));
	}

	/**
	 * Parses the first answer string, takes the list stored under the extent's key and renders
	 * each system as "wkid trans_methods", so a whole recommendation compares as one list.
	 */
	private static List<String> recommended(String[] answers, String key) throws Exception {
		List<String> systems = new ArrayList<String>();
		for (Object system : (JSONArray) JSONObject.parse(answers[0]).get(key))
			systems.add(((JSONObject) system).get("wkid") + " " + ((JSONObject) system).get("trans_methods"));
		return systems;
	}

	@Test
	public void recommendedProjectionsCoverTheExtent() throws Exception {
		// leftUpper gives west and north, rightLower gives east and south. Berlin, at 13.1 to 13.8
		// E and 52.3 to 52.7 N, lies inside 3857, inside 32633 (12 to 18 E) and inside 3035. It
		// lies outside 26918 and 5070. The table order 3857, 32633, 3035 is kept.
		String berlin = "{\"berlin\": {\"leftUpperX\": 13.1, \"leftUpperY\": 52.7, \"rightLowerX\": 13.8, \"rightLowerY\": 52.3}}";
		String newYork = "{\"ny\": {\"leftUpperX\": -74.3, \"leftUpperY\": 40.9, \"rightLowerX\": -73.7, \"rightLowerY\": 40.5}}";
		assertEquals(Arrays.asList("3857 []", "32633 []", "3035 []"), recommended(metadata.getRecommendPCSs(berlin), "berlin"));
		// With source 4269: the base of 3857 is 4326, which differs, and only 4269 has a
		// transformation, so that one is listed. 26918 and 5070 are based on 4269 itself, so they
		// need none. New York's west edge, -74.3, excludes 32633 and 3035.
		assertEquals(Arrays.asList("3857 [{NAD_1983_To_WGS_1984_1=1188}]", "26918 []", "5070 []"),
				recommended(metadata.getRecommendPCSs(newYork, 4269), "ny"));
		// With source 4258, the NAD83 base of 26918 differs, so the transformations of both sides
		// are listed, source first. subList(1, 2) picks the second recommendation, 26918.
		assertEquals(Arrays.asList("26918 [{ETRS_1989_To_WGS_1984=1149}, {NAD_1983_To_WGS_1984_1=1188}]"),
				recommended(metadata.getRecommendPCSs(newYork, 4258), "ny").subList(1, 2));
		// Whole numbers parse as Long rather than Double; the same three recommendations are still
		// expected.
		String wholeDegrees = "{\"berlin\": {\"leftUpperX\": 13, \"leftUpperY\": 53, \"rightLowerX\": 14, \"rightLowerY\": 52}}";
		assertEquals(Arrays.asList("3857 []", "32633 []", "3035 []"), recommended(metadata.getRecommendPCSs(wholeDegrees), "berlin"));
	}

	@Test
	public void mapServiceLayersOfAFolder() throws Exception {
		File folder = temp.newFolder();
		new File(folder, "roads").createNewFile();
		new File(folder, "lakes").createNewFile();
		// The files were created roads first, but the layers are expected sorted by name. A path
		// to a file rather than a folder is expected to fail.
		assertEquals("[\"lakes\",\"roads\"]", metadata.getMapServiceLayers(folder.getPath()));
		assertThrows(ASAdaptorException.class, () -> metadata.getMapServiceLayers(new File(folder, "roads").getPath()));
	}
}
