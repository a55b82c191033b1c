/*
 * Sorts favorites by the time text each item carries, parsed with the date format the activity
 * supplies. The untyped compare casts both arguments to FavoriteItem and delegates to
 * compareFavorites.
 */
package com.tormelin.favorite;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.data.FavoriteItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

class FavoriteDateComparator
implements Comparator
{
    final BookNoteActivity host;
    private final SimpleDateFormat dateFormat;

    FavoriteDateComparator(
            final BookNoteActivity host,
            final SimpleDateFormat dateFormat
    ) {
        super();
        this.host = host;
        this.dateFormat = dateFormat;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareFavorites((FavoriteItem) object1, (FavoriteItem) object2);
    }

    // Newest first; equal dates fall back to the higher order value first
    public int compareFavorites(
            final FavoriteItem object1,
            final FavoriteItem object2
    ) {
        int result = 0;

        try {
            // If either text fails to parse, the error is logged and the pair compares as equal
            // (0).
            long time1 = dateFormat.parse(object1.getTimeText()).getTime();
            long time2 = dateFormat.parse(object2.getTimeText()).getTime();
            if (time1 != time2)
                result = Long.compare(time2, time1);
            else
                result = object2.getId() - object1.getId();
        } catch (ParseException e) {
            Logger.e(e);
        }

        return result;
    }
}
