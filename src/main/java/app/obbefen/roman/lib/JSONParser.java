package app.obbefen.roman.lib;

import app.obbefen.roman.adapter.ListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses a book list reply into ListModel rows, with the keys the paged lists read.
 */
public class JSONParser {

    /**
     * Returns null when the reply is not an array of complete book objects.
     */
    public ArrayList<ListModel> ArrayData(String response) {
        ArrayList<ListModel> books = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject book = jsonArray.getJSONObject(i);
                books.add(new ListModel(book.getInt("id"), book.getInt("subject"), book.getInt("view"), book.getInt("dl"),
                        book.getString("title"), book.getString("author"), book.getString("description"),
                        book.getString("link"), book.getString("genre")));
            }
        } catch (JSONException e) {
            return null;
        }
        return books;
    }
}
