package com.torsazo.speech.util;

import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CollectionHasher {
    /**
     * Return hash code of a string set.
     *
     * @param stringSet The set of strings that needs to be hashed.
     * @return Hash code.
     */
    public static String hashStringSet(Set<String> stringSet) {
        List<String> stringList = new ArrayList<String>(stringSet);
        // Sorting makes the hash independent of the set's iteration order, so equal sets give
        // equal hashes.
        Collections.sort(stringList);
        StringBuilder builder = new StringBuilder();
        for (String s : stringList) {
            // Each string is followed by a comma. An empty set hashes empty input.
            builder.append(s).append(",");
        }
        Hasher hasher = Hashing.md5().newHasher();
        hasher.putBytes(builder.toString().getBytes());
        return hasher.hash().toString();
    }
}
