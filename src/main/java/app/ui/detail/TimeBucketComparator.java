/*
 * Comparator that orders ActivitiesTimeBucketTO objects by time, ascending; the FloatMenu passed
 * to the constructor is not kept, and other argument types fail the casts.
 */
package app.ui.detail;

import com.obmelin.data.api.to.ActivitiesTimeBucketTO;
import com.obmelin.ui.widget.FloatMenu;

import java.util.Comparator;

/**
 * Orders a set of ActivitiesTimeBucketTO WRT the time field
 */
public class TimeBucketComparator implements Comparator {

	public TimeBucketComparator(FloatMenu menu) {

	}

	@Override
	public int compare(Object o1, Object o2) {
		ActivitiesTimeBucketTO b1 = (ActivitiesTimeBucketTO) o1;
		ActivitiesTimeBucketTO b2 = (ActivitiesTimeBucketTO) o2;
		long t1 = b1.time;
		long t2 = b2.time;
		// Compares explicitly rather than subtracting, which avoids long overflow.
		return (t1 < t2) ? -1 : ((t2 < t1) ? 1 : 0);

	}

}
