/*
 * Stand-in for bmsi.util.Diff (the GNU diff port), which no registry serves: the members
 * com.jalverel.tools.StringDiff uses, handing on to java-diff-utils.
 */
package bmsi.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

public class Diff {

    /**
     * One hunk: deleted elements of a from line0, inserted elements of b from line1.
     */
    public static class change {
        public change link;
        public int line0;
        public int line1;
        public int deleted;
        public int inserted;

        change(int line0, int line1, int deleted, int inserted, change old) {
            this.line0 = line0;
            this.line1 = line1;
            this.deleted = deleted;
            this.inserted = inserted;
            this.link = old;
        }
    }

    private Object[] a;
    private Object[] b;

    public Diff(Object[] a, Object[] b) {
        this.a = a;
        this.b = b;
    }

    /**
     * Returns the hunks in increasing order, or null when a and b are equal. reverse is ignored.
     */
    public change diff_2(boolean reverse) {
        List deltas = DiffUtils.diff(Arrays.asList(a), Arrays.asList(b)).getDeltas();
        change script = null;
        for (int i = deltas.size() - 1; i >= 0; i--) {
            AbstractDelta d = (AbstractDelta) deltas.get(i);
            script = new change(d.getSource().getPosition(), d.getTarget().getPosition(),
                                d.getSource().size(), d.getTarget().size(), script);
        }
        return script;
    }
}
