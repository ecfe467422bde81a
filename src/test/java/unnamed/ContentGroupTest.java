/*
 * Tests ContentGroup through small fakes that record in a shared log what the group does to them.
 * Shape only supplies a rectangular path; Drawn also draws, reports bounds and takes part in key
 * paths; Greedy logs the iterator it is handed; Transform supplies a fixed translation and an
 * opacity of 50; Keys is a list-based key path. Each test builds a group from ShapeModels whose
 * toContent returns a ready content, calls one group method, and compares the log, rectangles or
 * resolved key paths with worked values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/** The caller's side: small shapes, a transform and a key path handed to a ContentGroup. */
@RunWith(RobolectricTestRunner.class)
public class ContentGroupTest {
    /**
     * Written by the fakes' draw, absorbContent and addAnimationsToLayer in call order. Tests
     * clear it between steps.
     */
    private final List<String> log = new ArrayList<>();
    private final LottieDrawable drawable = new LottieDrawable();
    /**
     * Only its identity is used: Transform logs whether the layer it is handed is this one.
     */
    private final BaseLayer layer = new BaseLayer() {
    };

    private class Shape implements Content {
        final String name;
        final RectF rect;

        Shape(String name, float l, float t, float r, float b) {
            this.name = name;
            rect = new RectF(l, t, r, b);
        }

        @Override
        public Path getPath() {
            // A fresh path is built on each call, with the rectangle wound clockwise.
            Path p = new Path();
            p.addRect(rect, Path.Direction.CW);
            return p;
        }

        @Override
        public void resolveContents(List<ContentModel> list, List<ContentModel> list2) {
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private class Drawn extends Shape implements DrawableContent, KeyPathElement {
        Drawn(String name, float l, float t, float r, float b) {
            super(name, l, t, r, b);
        }

        @Override
        public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
            // Logs the name, the alpha received and the top-left corner mapped by the parent
            // matrix, truncated to int. For example, "a" at 0,0 under a 5,5 group shift and a
            // 100,0 parent gives "a:127@105,5".
            float[] p = {rect.left, rect.top};
            parentMatrix.mapPoints(p);
            log.add(name + ":" + parentAlpha + "@" + (int) p[0] + "," + (int) p[1]);
        }

        @Override
        public void getBounds(RectF outBounds, Matrix parentMatrix) {
            // Overwrites outBounds with the mapped rectangle rather than joining the two.
            parentMatrix.mapRect(outBounds, rect);
        }

        @Override
        public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
            // Adds a result only when this element is the pattern's last key at this depth. The
            // result is the partial path plus this name, resolved to this element.
            if (keyPath.fullyResolvesTo(name, depth)) accumulator.add(currentPartialKeyPath.addKey(name).resolve(this));
        }

        @Override
        public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        }
    }

    private class Greedy extends Shape implements GreedyContent {
        Greedy(String name) {
            super(name, 0, 0, 0, 0);
        }

        @Override
        public void absorbContent(ListIterator<ContentModel> contents) {
            // Records the name, the iterator's nextIndex and the name of the content before it.
            // previous() also moves the iterator back one place.
            log.add(name + "<" + contents.nextIndex() + contents.previous().getName());
        }
    }

    private class Transform implements TransformModel, TransformAnimation {
        final Matrix matrix = new Matrix();
        /**
         * Set when the group registers for changes, so the test can fire invalidate itself.
         */
        BaseKeyframeAnimation.AnimationListener listener;

        Transform(float dx, float dy) {
            matrix.setTranslate(dx, dy);
        }

        @Override
        public ContentModel toContent(LottieDrawable drawable, BaseLayer layer) {
            return null;
        }

        @Override
        public TransformAnimation createAnimation() {
            // One object serves as both model and animation, so the listener and matrix seen here
            // are the ones the group uses.
            return this;
        }

        @Override
        public void addAnimationsToLayer(BaseLayer l) {
            log.add("layer " + (l == layer));
        }

        @Override
        public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public Matrix getMatrix() {
            return matrix;
        }

        @Override
        public BaseKeyframeAnimation<Integer> getOpacity() {
            // Always 50. With a parent alpha of 255, children draw at 255 * 50 / 100 = 127.
            return () -> 50;
        }

        @Override
        public <T> void applyValueCallback(T property, LottieValueCallback<T> callback) {
        }
    }

    private static class Keys implements KeyPath {
        final List<String> pattern;
        final List<String> keys;
        String element = "";

        Keys(List<String> pattern, List<String> keys) {
            this.pattern = pattern;
            this.keys = keys;
        }

        @Override
        public boolean matches(String key, int depth) {
            // "__container" matches at any depth. Any other key must equal the pattern entry at
            // that depth.
            return "__container".equals(key) || depth < pattern.size() && pattern.get(depth).equals(key);
        }

        @Override
        public boolean fullyResolvesTo(String key, int depth) {
            // Only the last pattern key at the last depth resolves; for example, pattern grp,a
            // resolves a at depth 1.
            return depth == pattern.size() - 1 && pattern.get(depth).equals(key);
        }

        @Override
        public boolean propagateToChildren(String key, int depth) {
            // Children are searched while depth is before the last pattern index, or when passing
            // through a container.
            return "__container".equals(key) || depth < pattern.size() - 1;
        }

        @Override
        public int incrementDepthBy(String key, int depth) {
            // A "__container" group adds no depth, so its children are matched from the same
            // pattern index.
            return "__container".equals(key) ? 0 : 1;
        }

        @Override
        public KeyPath addKey(String key) {
            List<String> k = new ArrayList<>(keys);
            k.add(key);
            // Copies the list, so each branch of the search keeps its own keys.
            return new Keys(pattern, k);
        }

        @Override
        public KeyPath resolve(KeyPathElement e) {
            Keys k = new Keys(pattern, keys);
            // The element must be a ContentModel, as Drawn and ContentGroup both are here. Its
            // name becomes the part after "=".
            k.element = ((ContentModel) e).getName();
            return k;
        }

        @Override
        public String toString() {
            // For example, keys grp,a with element a print "grp/a=a".
            return String.join("/", keys) + "=" + element;
        }
    }

    private static ShapeModel model(ContentModel content) {
        // toContent ignores the drawable and layer and hands back the same content every time.
        return (d, l) -> content;
    }

    private ContentGroup group(String name, ShapeModel... items) {
        return new ContentGroup(drawable, layer, new ShapeGroup() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public List<ShapeModel> getItems() {
                return Arrays.asList(items);
            }
        });
    }

    private static String resolve(ContentGroup group, String... pattern) {
        List<KeyPath> found = new ArrayList<>();
        // The search starts at depth 0 with an empty partial path. Matches accumulate in found and
        // print as a list such as "[grp/a=a]".
        group.resolveKeyPath(new Keys(Arrays.asList(pattern), Collections.emptyList()), 0, found,
                new Keys(Collections.emptyList(), Collections.emptyList()));
        return found.toString();
    }

    @Test
    public void drawsLastToFirstWithOpacityAndMergesPathsAndBounds() {
        int[] invalidated = {0};
        drawable.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidated[0]++;
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        });
        Transform transform = new Transform(5, 5);
        // Five items: a drawn content, a model giving null, the transform, a path-only Shape and a
        // second drawn content.
        ContentGroup group = group("g", model(new Drawn("a", 0, 0, 10, 10)), (d, l) -> null, transform,
                model(new Shape("p", 60, 0, 70, 10)), model(new Drawn("b", 20, 30, 40, 50)));
        // Building the group already asks the transform to add its animations to the group's
        // layer.
        assertEquals(Collections.singletonList("layer true"), log);
        // Firing the listener the group registered invalidates the LottieDrawable, which the
        // callback counts once.
        transform.listener.invalidate();
        assertEquals(1, invalidated[0]);

        log.clear();
        Matrix parent = new Matrix();
        parent.setTranslate(100, 0);
        group.draw(new Canvas(), parent, 255);
        // Children draw last to first, so b comes before a. b's corner 20,30 plus the 5,5 shift
        // plus the 100,0 parent gives 125,35. p cannot draw, so it writes nothing.
        assertEquals(Arrays.asList("b:127@125,35", "a:127@105,5"), log);

        RectF bounds = new RectF();
        group.getBounds(bounds, new Matrix());
        // Bounds join only the drawable children under the transform: a at 5,5 to 15,15 and b at
        // 25,35 to 45,55 give 5,5 to 45,55.
        assertEquals(new RectF(5, 5, 45, 55), bounds);
        bounds.set(-10, -10, -5, -5);
        group.getBounds(bounds, new Matrix());
        // A rectangle already in outBounds is kept and widened, so -10,-10 survives as the corner.
        assertEquals(new RectF(-10, -10, 45, 55), bounds);

        RectF pathBounds = new RectF();
        group.getPath().computeBounds(pathBounds, true);
        // The path does include p, shifted to 65,5 to 75,15, which stretches the right edge to 75.
        assertEquals(new RectF(5, 5, 75, 55), pathBounds);

        log.clear();
        // Without a transform, children get the parent matrix and alpha unchanged.
        group("plain", model(new Drawn("c", 1, 2, 3, 4))).draw(new Canvas(), new Matrix(), 200);
        assertEquals(Collections.singletonList("c:200@1,2"), log);
    }

    @Test
    public void greedyContentsAbsorbInOriginalOrderFromTheEnd() {
        group("g", model(new Shape("s0", 0, 0, 1, 1)), model(new Greedy("g1")), model(new Shape("s2", 0, 0, 1, 1)),
                model(new Greedy("g3")), model(new Shape("s4", 0, 0, 1, 1)));
        // Both greedy contents see the iterator standing after all five contents with s4 before
        // it, and g1 is logged before g3.
        assertEquals(Arrays.asList("g1<5s4", "g3<5s4"), log);
    }

    @Test
    public void keyPathsResolveToTheGroupAndItsChildren() {
        ContentGroup inner = group("inner", model(new Drawn("b", 0, 0, 1, 1)));
        ContentGroup outer = group("grp", model(new Drawn("a", 0, 0, 1, 1)), (d, l) -> inner);
        // A one-key pattern resolves to the outer group itself.
        assertEquals("[grp=grp]", resolve(outer, "grp"));
        assertEquals("[grp/a=a]", resolve(outer, "grp", "a"));
        // Nested groups add their names to the path as the search descends.
        assertEquals("[grp/inner/b=b]", resolve(outer, "grp", "inner", "b"));
        // A first key that matches nothing stops the search at the outer group.
        assertEquals("[]", resolve(outer, "other", "a"));
        // The container's name is neither matched against the pattern nor added to the path.
        assertEquals("[a=a]", resolve(group("__container", model(new Drawn("a", 0, 0, 1, 1))), "a"));
    }
}
