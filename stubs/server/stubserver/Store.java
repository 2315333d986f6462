/*
 * The stand-in server's data: named tables of rows (column -> text), loaded from data.json and
 * changed by what the app sends.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
	public final Map<String, List<Map<String, String>>> tables;

	private Store(Map<String, List<Map<String, String>>> tables) {
		this.tables = tables;
	}

	public static Store load() {
		InputStreamReader r = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8);
		Map<String, List<Map<String, String>>> t = new Gson().fromJson(r,
				new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, String>>>>() {}.getType());
		return new Store(t);
	}

	public synchronized List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	public synchronized List<Map<String, String>> where(String table, Predicate<Map<String, String>> p) {
		return rows(table).stream().filter(p).collect(Collectors.toList());
	}

	/** The first row whose column equals value, or null. */
	public synchronized Map<String, String> find(String table, String column, String value) {
		for (Map<String, String> row : rows(table)) {
			if (value != null && value.equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	public synchronized Map<String, String> insert(String table, Map<String, String> row) {
		rows(table).add(row);
		return row;
	}

	public static String newGuid() {
		return UUID.randomUUID().toString();
	}
}
