// Stand-in for Minecraft's MatrixStack (see README): a stack of translations.
package net.minecraft.client.util.math;

import java.util.ArrayDeque;
import java.util.Deque;

public class MatrixStack {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public MatrixStack() {
        stack.push(new double[3]);
    }

    public void push() { stack.push(stack.peek().clone()); }
    public void pop() { stack.pop(); }

    public void translate(double x, double y, double z) {
        double[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    /** The current translation, x, y and z. */
    public double[] peek() { return stack.peek(); }
}
