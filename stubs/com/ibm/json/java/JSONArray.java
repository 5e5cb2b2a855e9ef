// Stand-in for IBM JSON4J's JSONArray.
package com.ibm.json.java;

import java.util.ArrayList;

@SuppressWarnings({ "rawtypes", "serial" })
public class JSONArray extends ArrayList {
}
