/*
 * Runs an analytical component over three rows held in memory, printing each execution event and
 * then every record read back from the output named "customers". The input is a RowIterator,
 * wrapped in a DefaultDataIteratorProvider and registered with the ExecutionAdaptor before execute
 * is called. A MetadataAdaptor for the same component location then prints the output's data
 * model, a coordinate system and the recommendations for a JSON extent. Both adaptors are disposed
 * at the end.
 */
import com.ibm.json.java.JSONArray;
import com.ibm.spss.eas.adaptor.data.DefaultDataIteratorProvider;
import com.ibm.spss.eas.adaptor.data.spi.DataIterator;
import com.ibm.spss.eas.adaptor.data.spi.DataRecord;
import com.ibm.spss.eas.adaptor.execution.ExecutionAdaptor;
import com.ibm.spss.eas.adaptor.execution.spi.ASExecutionListener;
import com.ibm.spss.eas.adaptor.metadata.MetadataAdaptor;

/**
 * Example: runs an analytical component over rows held in memory, prints its output,
 * then asks for the output's data model and for coordinate systems.
 *
 */
public class AdaptorExample {

	public static void main(String[] args) throws Exception {
		// The field order fixes each column's index: id is 0, name 1, income 2 and joined 3, and
		// the record getters below read by these indexes.
		String dataModel = "<dataModel>"
				+ "<field name=\"id\" storage=\"INT\" structure=\"PRIMITIVE\"/>"
				+ "<field name=\"name\" storage=\"STRING\" structure=\"PRIMITIVE\"/>"
				+ "<field name=\"income\" storage=\"REAL\" structure=\"PRIMITIVE\"/>"
				+ "<field name=\"joined\" storage=\"DATE\" structure=\"PRIMITIVE\"/>"
				+ "</dataModel>";
		// Each value's Java type must match the cast its getter does, Long for INT and Double for
		// REAL and DATE; writing 1 instead of 1L would box to Integer, and getLongValue would
		// throw ClassCastException. A null stands for a missing value, so Bob's income prints as
		// null.
		Object[][] rows = {
				{ 1L, "Ann", 52000.0, 16071.0 },
				{ 2L, "Bob", null, 17532.0 },
				{ 3L, "Eve", 61000.5, 18993.0 } };

		ExecutionAdaptor execution = new ExecutionAdaptor("example/component");
		// The name "customers" is the same one used to fetch the output and its data model.
		execution.addInputIteratorProvider(new DefaultDataIteratorProvider(new RowIterator("customers", dataModel, rows)));
		execution.execute(new ASExecutionListener() {
			public void onInit(String jobId) {
				System.out.println("init: " + jobId);
			}

			public void onCancel() {
				System.out.println("cancelled");
			}

			public void onSuccess() {
				System.out.println("succeeded");
			}

			public void onError(String errorCode, String errorMsg, String errorDetails) {
				System.out.println("error: " + errorCode + " " + errorMsg + " " + errorDetails);
			}

			public void onProgress(float percent) {
				System.out.println("progress: " + percent + "%");
			}

			public void onMessage(String msg) {
				System.out.println("message: " + msg);
			}
		});
		DataIterator output = execution.getOutputIterator("customers");
		while (output.hasNext()) {
			DataRecord record = output.next();
			System.out.println("record: " + record.getLongValue(0) + ", " + record.getStringValue(1) + ", "
					+ record.getDoubleValue(2) + ", " + record.getDateValue(3));
		}

		MetadataAdaptor metadata = new MetadataAdaptor("example/component");
		System.out.println("data model: " + metadata.getDataModel("customers"));
		System.out.println("coordinate system: " + metadata.getCoordinateSystem(4326));
		// Each named extent is a box given by its left-upper and right-lower corners, so the upper
		// Y, 52.7, is larger than the lower Y, 52.3.
		String extents = "{\"berlin\": {\"leftUpperX\": 13.1, \"leftUpperY\": 52.7, \"rightLowerX\": 13.8, \"rightLowerY\": 52.3}}";
		for (String recommended : metadata.getRecommendPCSs(extents, 4258))
			System.out.println("recommended: " + recommended);
		metadata.dispose();
		execution.dispose();
	}

	/**
	 * A data cursor over rows held in memory; each row holds one value per field, or null.
	 *
	 */
	public static class RowIterator implements DataIterator {

		private String name;
		private String dataModel;
		private Object[][] rows;
		/**
		 * Position of the next row; hasNext compares it with rows.length, so an empty array gives
		 * no records.
		 */
		private int index = 0;

		public RowIterator(String name, String dataModel, Object[][] rows) {
			this.name = name;
			this.dataModel = dataModel;
			this.rows = rows;
		}

		public String getName() {
			return name;
		}

		public String getDataModel() {
			return dataModel;
		}

		public boolean hasNext() {
			return index < rows.length;
		}

		public DataRecord next() {
			// Call this only after hasNext returns true, or the array access throws
			// ArrayIndexOutOfBoundsException.
			final Object[] row = rows[index++];
			// Each getter returns row[i] cast to its type, with no conversion.
			return new DataRecord() {
				public Long getLongValue(int i) {
					return (Long) row[i];
				}

				public Double getDoubleValue(int i) {
					return (Double) row[i];
				}

				public String getStringValue(int i) {
					return (String) row[i];
				}

				public Double getTimeValue(int i) {
					return (Double) row[i];
				}

				public Double getDateValue(int i) {
					return (Double) row[i];
				}

				public Double getTimestampValue(int i) {
					return (Double) row[i];
				}

				public JSONArray getListValue(int i) {
					return (JSONArray) row[i];
				}
			};
		}

		public void dispose() {
		}
	}
}
