/*
 * Collects query options through a chained Builder and turns them into a Filter. The Filter's
 * private fields follow the JSON shape that toString produces through Gson. Builder.build turns
 * the Where and Sort arrays into maps keyed by name and turns a Preset into a lowercase string. It
 * copies skip, limit, term and add-ons as they are. Each setter replaces its previous value rather
 * than appending to it.
 */
package com.belvadex.library.atlas;

import android.support.annotation.IntDef;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Filter {
    private String[] addOns;
    /**
     * Gson leaves null fields out by default, so unset options vanish from the JSON. Skip and
     * limit are always written, as 0 when unset.
     */
    private Map<String, Object> where = null;

    private String[] populate = null;
    private String populatePreset = null;
    private boolean populateRecursive = false;

    private Map<String, Integer> sort = null;

    private int skip;
    private int limit;
    private String term;

    private Filter() {
    }

    /**
     * One equality condition. Build reads its private fields directly, which works because both
     * classes are nested in Filter.
     */
    public static class Where {
        private String name;
        private Object value;

        public Where(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class NearSphere {
        /**
         * Gson writes this field under the key $nearSphere. An instance used as a Where value
         * therefore serializes as {"$nearSphere": [...]}.
         */
        @SerializedName("$nearSphere")
        public Float[] coordinates;
    }

    public static class Sort {
        public static final int ASC = 1;
        public static final int DESC = -1;

        @ORDER
        private int order;
        private String name;

        /**
         * This is a source-only IntDef, so lint flags orders other than ASC or DESC. Nothing
         * checks them at runtime.
         */
        @Retention(value = RetentionPolicy.SOURCE)
        @IntDef(value = {ASC, DESC})
        public @interface ORDER {

        }

        public Sort(String name, @ORDER int order) {
            this.name = name;
            this.order = order;
        }
    }

    public static class Builder {
        private Where[] where = null;
        private String[] populate = null;
        private Preset populatePreset = null;

        private Sort[] sort = null;

        private int skip;
        private int limit;
        private String term;

        private String[] addOns;

        public Builder where(Where... where) {
            this.where = where;
            return this;
        }

        public Builder populatePreset(Preset preset) {
            this.populatePreset = preset;
            return this;
        }

        public Builder populate(String... keys) {
            this.populate = keys;
            return this;
        }

        public Builder sort(Sort... sort) {
            this.sort = sort;
            return this;
        }

        public Builder skip(int skip) {
            this.skip = skip;
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder term(String term) {
            this.term = term;
            return this;
        }

        public Builder addOns(String... addOns) {
            this.addOns = addOns;
            return this;
        }

        public Filter build() {
            Filter filter = new Filter();

            // A preset overrides explicit populate keys, which stay null when a preset is set.
            // Example: Default gives "default" with populateRecursive true, while All gives "all"
            // with recursion false.
            if (populatePreset != null) {
                filter.populatePreset = populatePreset.name().toLowerCase();

                if (populatePreset.equals(Preset.Default)) {
                    filter.populateRecursive = true;
                }
            } else {
                filter.populate = populate;
            }

            if (where != null) {
                for (Where w : where) {
                    // The map is created lazily, so an empty where array leaves the key out of the
                    // JSON. A repeated name replaces the earlier value.
                    if (filter.where == null) {
                        filter.where = new HashMap<>(2);
                    }

                    filter.where.put(w.name, w.value);
                }
            }

            // Example: Sort("date", DESC) then Sort("name", ASC) gives {"date": -1, "name": 1}.
            if (sort != null) {
                for (Sort s : sort) {
                    if (filter.sort == null) {
                        filter.sort = new LinkedHashMap<>(2);
                    }

                    // The LinkedHashMap keeps insertion order, so several Sort keys keep their
                    // priority.
                    filter.sort.put(s.name, s.order);
                }
            }

            filter.skip = skip;
            filter.limit = limit;
            filter.term = term;
            // The arrays are stored by reference, so later edits to them change this Filter.
            filter.addOns = addOns;

            return filter;
        }
    }

    public enum Preset {
        Default, All
    }

    @Override
    public String toString() {
        // A fresh Gson serializes the fields under their own names, so renaming a field changes
        // the JSON keys.
        return new Gson().toJson(this);
    }
}
