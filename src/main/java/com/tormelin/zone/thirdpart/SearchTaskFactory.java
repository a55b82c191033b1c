/*
 * Creates AsyncTasks that run search-word queries off the main thread and pass each result to a
 * SearchCallback, wrapped in a SearchResult whose type says which task produced it. Each
 * doInBackground hands off to a protected worker method that uses the factory's stores or
 * HotWordCache, and onPostExecute goes through deliverResult on the main thread. detach clears the
 * callback, so a result that arrives after the caller has left is dropped. The task classes are
 * inner, not static, so they need a factory instance and share its stores.
 */
package com.tormelin.zone.thirdpart;

import android.os.AsyncTask;

import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTaskFactory {

    /**
     * Filled from BookDatabase.getInstance(), as searchEngine is; the tasks use it for history
     * updates, counts and suggestions.
     */
    private BookDataStore database;

    private BookDataStore searchEngine;

    public SearchTaskFactory() {
        database = BookDatabase.getInstance();
        searchEngine = BookDatabase.getInstance();
    }

    public HotWordsTask createHotWordsTask(SearchCallback callback) {
        return new HotWordsTask(callback);
    }

    public MergeWordsTask createMergeTask(SearchCallback callback) {
        return new MergeWordsTask(callback);
    }

    public ExistenceCheckTask createExistenceTask(SearchCallback callback) {
        return new ExistenceCheckTask(callback);
    }

    public FilterWordsTask createFilterTask(SearchCallback callback) {
        return new FilterWordsTask(callback);
    }

    public PagedSearchTask createPagedSearchTask(SearchCallback callback) {
        return new PagedSearchTask(callback);
    }

    public interface SearchCallback {

        void onResult(SearchResult result);
    }

    public static class SearchResult {

        public static final int TYPE_SUGGEST = 0;

        public static final int TYPE_EXIST = 1;

        public static final int TYPE_FILTER_OK = 2;

        /**
         * Delivered when the filter task returns null, which happens after an empty input has
         * cleared the history.
         */
        public static final int TYPE_FILTER_EMPTY = 3;

        public static final int TYPE_HOT = 4;
        
        public static final int TYPE_PAGE = 5;
        
        public static final int TYPE_UNUSED = 6;

        private int type;

        private String[] words;

        public SearchResult(int type, String[] words) {
            this.type = type;
            this.words = words;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String[] getWords() {
            return words;
        }

        public void setWords(String[] words) {
            this.words = words;
        }
    }

    public class PagedSearchTask extends AsyncTask<String, Integer, String[]> {

        private SearchCallback callback;

        public PagedSearchTask(SearchCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {
            return pagedSearch(params);
        }

        /**
         * Arguments are the word, then the page as a decimal string; a missing word is null and a
         * missing page is 0. For example, ("novel", "2") asks for page 2 with 10 items per page,
         * and a non-numeric page makes Integer.valueOf throw.
         */
        protected String[] pagedSearch(String... words) {
            String word = null;
            int page = 0;
            if (words != null) {
                if (words.length > 0)
                    word = words[0];
                if (words.length > 1)
                    page = Integer.valueOf(words[1]);
            }
            return searchEngine.search(word, page, HotWordCache.MAX_ITEMS);
        }

        @Override
        protected void onPostExecute(String[] result) {
            deliverResult(result);
        }

        /**
         * Runs on the main thread; a detached task still finishes its query but reports nothing.
         */
        protected void deliverResult(String[] result) {
            super.onPostExecute(result);
            if (callback != null)
                callback.onResult(new SearchResult(SearchResult.TYPE_PAGE, result));
        }

        public void detach() {
            callback = null;
        }
    }

    public class FilterWordsTask extends AsyncTask<String, Long, String[]> {

        private SearchCallback callback;

        public FilterWordsTask(SearchCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {
            return filterWords(params);
        }

        /**
         * The result has the same length as the input and keeps each word at its own index only if
         * updateWord returned a positive count, otherwise null. For example, ["a", "b"] with only
         * "b" updated gives [null, "b"]. No arguments clears the whole history and returns null.
         */
        protected String[] filterWords(String... words) {
            String[] res = null;
            if (words != null && words.length > 0) {
                res = new String[words.length];
                int index = 0;
                for (String word : words) {
                    if (database.updateWord(word) > 0) {
                        res[index] = word;
                    }
                    index++;
                }
            } else {
                database.clearSearchHistory();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String[] result) {
            deliverResult(result);
        }

        protected void deliverResult(String[] result) {
            super.onPostExecute(result);
            // A null result becomes FILTER_EMPTY, but an array whose slots are all null is still
            // FILTER_OK.
            if (callback != null)
                callback.onResult(result == null ? new SearchResult(SearchResult.TYPE_FILTER_EMPTY,
                        null) : new SearchResult(SearchResult.TYPE_FILTER_OK, result));
        }

        public void detach() {
            callback = null;
        }
    }

    public class ExistenceCheckTask extends AsyncTask<String, Long, String[]> {

        private SearchCallback callback;

        public ExistenceCheckTask(SearchCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {
            return checkExistence(params);
        }

        /**
         * Uses the same per-index pattern with queryCount; no arguments gives null, which is still
         * delivered as TYPE_EXIST.
         */
        protected String[] checkExistence(String... words) {
            String[] result = null;
            if (words != null && words.length > 0) {
                result = new String[words.length];
                int index = 0;
                for (String word : words) {
                    if (database.queryCount(word) > 0)
                        result[index] = word;
                    index++;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            deliverResult(result);
        }

        protected void deliverResult(String[] result) {
            super.onPostExecute(result);
            if (callback != null)
                callback.onResult(new SearchResult(SearchResult.TYPE_EXIST, result));
        }

        public void detach() {
            callback = null;
        }
    }

    public class MergeWordsTask extends AsyncTask<String, Long, String[]> {

        private SearchCallback callback;

        public MergeWordsTask(SearchCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {
            return mergeWords(params);
        }

        /**
         * Each word's history matches are put at the front of the list, so later words come first.
         * For example, "a" giving [a1, a2] and then "b" giving [b1] produces [b1, a1, a2]. If
         * nothing matches, the result is an empty array rather than null, and no arguments queries
         * the history with null.
         */
        protected String[] mergeWords(String... words) {
            String[] result = null;
            if (words != null && words.length > 0) {
                List<String> list = new ArrayList<String>();
                int count = 0;
                for (String word : words) {
                    result = database.querySearchHistory(word);
                    if (result != null && result.length > 0) {
                        list.addAll(0, Arrays.asList(result));
                        count += result.length;
                    }
                }
                // count always equals the list size, so toArray fills this presized array in
                // place.
                result = new String[count];
                if (count > 0)
                    list.toArray(result);
            } else {
                result = database.querySearchHistory(null);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            deliverResult(result);
        }

        protected void deliverResult(String[] result) {
            super.onPostExecute(result);
            if (callback != null)
                callback.onResult(new SearchResult(SearchResult.TYPE_SUGGEST, result));
        }

        public void detach() {
            callback = null;
        }
    }

    public class HotWordsTask extends AsyncTask<String, Long, String[]> {

        private SearchCallback callback;

        public HotWordsTask(SearchCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {
            return loadHotWords(params);
        }

        /**
         * The arguments are ignored; the cache call may read or download the file, which is why it
         * runs in the background.
         */
        protected String[] loadHotWords(String... words) {
            return HotWordCache.getHotWords();
        }

        @Override
        protected void onPostExecute(String[] result) {
            deliverResult(result);
        }

        protected void deliverResult(String[] result) {
            super.onPostExecute(result);
            // A null array from an empty cache is still delivered, as TYPE_HOT with null words.
            if (callback != null)
                callback.onResult(new SearchResult(SearchResult.TYPE_HOT, result));
        }

        public void detach() {
            callback = null;
        }
    }
}
