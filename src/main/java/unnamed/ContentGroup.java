/*
 * Groups the child contents of a Lottie shape group and applies the group's optional transform to
 * them. The public constructor converts the shape models into contents and picks the first
 * transform model. The main constructor then hooks that transform into the layer and lets greedy
 * children absorb their siblings. Drawing, bounds and path building walk the children from last to
 * first, combining the group's matrix with the caller's and, for drawing, scaling alpha by the
 * transform's opacity. The matrix, path and bounds fields are reused across calls, so a Path or
 * identity matrix returned by one call changes on the next.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup implements Content, BaseKeyframeAnimation.AnimationListener, KeyPathElement, DrawableContent {

    /**
     * Built by getPathContents on first request and kept afterwards; null until then.
     */
    private @Nullable List<Content> pathContents;
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private final String name;
    private final LottieDrawable drawable;
    private final List<ContentModel> contents;

    /**
     * Null when the group has no transform model; every step that uses the transform checks for
     * this.
     */
    private @Nullable TransformAnimation transform;

    /**
     * Converts each shape model with toContent, keeping order and skipping models that yield null,
     * so the result can be shorter than the input.
     */
    private static List<ContentModel> createContents(LottieDrawable drawable, BaseLayer layer,
                                                     List<ShapeModel> contentModels) {
        final List<ContentModel> contents = new ArrayList<>(contentModels.size());
        for (int i = 0; i < contentModels.size(); i++) {
            ShapeModel cm = contentModels.get(i);
            ContentModel content = cm.toContent(drawable, layer);
            if (content != null) {
                contents.add(content);
            }
        }

        return contents;
    }

    @Nullable
    static TransformModel findTransformContent(List<ShapeModel> contentModels) {
        for (int i = 0; i < contentModels.size(); i++) {
            ShapeModel cm = contentModels.get(i);
            if (cm instanceof TransformModel) {
                return (TransformModel) cm;
            }
        }
        return null;
    }

    ContentGroup(LottieDrawable drawable, BaseLayer layer, String name, List<ContentModel> contentModels, @Nullable TransformModel transformModel) {
        this.name = name;
        this.drawable = drawable;
        this.contents = contentModels;

        // The transform's animations are added to the layer and this group is registered as their
        // listener, so it is notified when they change.
        if (transformModel != null) {
            transform = transformModel.createAnimation();
            transform.addAnimationsToLayer(layer);
            transform.addListener(this);
        }


        // The two reversed passes cancel out. For [A, G1, B, G2], the first pass builds [G2, G1]
        // and the second calls G1 then G2, so greedy contents absorb in list order. Each one gets
        // an iterator that starts past the last element of the full list.
        List<GreedyContent> trimPathContentsToAdd = new ArrayList<>();
        // Iterate from last to first.
        for (int i = contentModels.size() - 1; i >= 0; i--) {
            ContentModel content = contentModels.get(i);
            if (content instanceof GreedyContent) {
                trimPathContentsToAdd.add((GreedyContent) content);
            }
        }
        // Iterate from end to beginning.
        for (int i = trimPathContentsToAdd.size() - 1; i >= 0; i--) {
            trimPathContentsToAdd.get(i).absorbContent(contentModels.listIterator(contentModels.size()));
        }
    }

    public ContentGroup(LottieDrawable lottieDrawable, BaseLayer layer, ShapeGroup shapeGroup) {
        this(lottieDrawable, layer, shapeGroup.getName(),
                createContents(lottieDrawable, layer, shapeGroup.getItems()),
                findTransformContent(shapeGroup.getItems()));
    }

    @Override
    public void invalidate() {
        drawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void resolveContents(List<ContentModel> newContents, List<ContentModel> currentContents) {
        // Sized for the incoming list plus this group's children, which are appended as they
        // resolve.
        List<ContentModel> myNewContents = new ArrayList<>(newContents.size() + contents.size());
        myNewContents.addAll(newContents);
        // Children resolve from last to first. Each sees the incoming contents plus the siblings
        // after it, and gets the siblings before it as its current list. For example, with [A, B],
        // B sees newContents and [A], then A sees newContents plus B and an empty list.
        for (int i = contents.size() - 1; i >= 0; i--) {
            ContentModel content = contents.get(i);
            content.resolveContents(myNewContents, contents.subList(0, i));
            myNewContents.add(content);
        }
    }

    /**
     * Keeps only children that are Content. The list is captured on the first call, so any later
     * change to contents is not reflected.
     */
    List<Content> getPathContents() {
        if (pathContents == null) {
            pathContents = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                ContentModel content = contents.get(i);
                if (content instanceof Content) {
                    pathContents.add((Content) content);
                }
            }
        }
        return pathContents;
    }

    /**
     * Without a transform, resets the shared matrix field to identity and returns it; later calls
     * to getPath, draw or getBounds overwrite it.
     */
    Matrix getTransformMatrix() {
        if (transform != null) {
            return transform.getMatrix();
        }
        matrix.reset();
        return matrix;
    }

    @Override
    public Path getPath() {
        // Builds the path in the group's own space: only the local transform is applied, never a
        // parent matrix. The path field is cleared first so repeated calls do not pile up paths.
        matrix.reset();
        if (transform != null) {
            matrix.set(transform.getMatrix());
        }
        path.reset();
        for (int i = contents.size() - 1; i >= 0; i--) {
            ContentModel content = contents.get(i);
            if (content instanceof Content) {
                path.addPath(((Content) content).getPath(), matrix);
            }
        }
        return path;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Starts from the parent matrix and pre-concatenates the local transform, so children are
        // transformed by the group before the parent.
        matrix.set(parentMatrix);
        int alpha = parentAlpha;

        if (transform != null) {
            matrix.preConcat(transform.getMatrix());
            // Dividing by 100 treats opacity as a percentage, so the result is parentAlpha scaled
            // by opacity/100. For example, opacity 50 and parentAlpha 200 give (0.5 × 200/255) ×
            // 255 = 100, truncated to int.
            int opacity = transform.getOpacity().getValue();
            alpha = (int) ((opacity / 100f * alpha / 255f) * 255);
        }

        // Children are drawn from last to first, so earlier list items are painted on top.
        for (int i = contents.size() - 1; i >= 0; i--) {
            Object content = contents.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).draw(canvas, matrix, alpha);
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        matrix.set(parentMatrix);
        if (transform != null) {
            matrix.preConcat(transform.getMatrix());
        }

        // outBounds is not reset here, so the caller's starting value takes part in the union. A
        // child's rectangle becomes the result while outBounds is empty; after that, min/max merge
        // the two.
        bounds.set(0, 0, 0, 0);
        for (int i = contents.size() - 1; i >= 0; i--) {
            ContentModel content = contents.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).getBounds(bounds, matrix);
                if (outBounds.isEmpty()) {
                    outBounds.set(bounds);
                } else {
                    outBounds.set(
                            Math.min(outBounds.left, bounds.left),
                            Math.min(outBounds.top, bounds.top),
                            Math.max(outBounds.right, bounds.right),
                            Math.max(outBounds.bottom, bounds.bottom));
                }
            }
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        if (!keyPath.matches(getName(), depth)) {
            return;
        }

        // A group named __container adds no key segment and is never a resolve target itself, but
        // its children are still searched below.
        if (!"__container".equals(getName())) {
            currentPartialKeyPath = currentPartialKeyPath.addKey(getName());
            if (keyPath.fullyResolvesTo(getName(), depth)) {
                accumulator.add(currentPartialKeyPath.resolve(this));
            }
        }

        if (keyPath.propagateToChildren(getName(), depth)) {
            // Children are searched at the depth the key path advances to, and each gets the same
            // accumulator and partial path.
            int newDepth = depth + keyPath.incrementDepthBy(getName(), depth);
            for (int i = 0; i < contents.size(); i++) {
                ContentModel child = contents.get(i);
                if (child instanceof KeyPathElement) {
                    ((KeyPathElement) child).resolveKeyPath(
                            keyPath, newDepth, accumulator, currentPartialKeyPath);
                }
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // Only transform properties are handled; without a transform the callback has no effect.
        if (transform != null) {
            transform.applyValueCallback(property, callback);
        }
    }
}
