/*
 * init clears any earlier path and must run before push or pop. After init, a push followed by a
 * pop returns node to the root map, and a pop on an empty stack does nothing.
 */
package cn.cq.besttone.app.hskp.manager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * The path the area pickers have walked: a stack of nodes, each a one-entry map code → name.
 * node is the current node ("top" for the root), null once the root is popped.
 */
public class AreaManager {
	public Map<String, String> node;
	private final Stack<Map<String, String>> stack = new Stack<Map<String, String>>();

	public void init() {
		stack.clear();
		push("top", "");
	}

	public void push(String code, String name) {
		Map<String, String> node = new LinkedHashMap<String, String>();
		node.put(code, name);
		stack.push(node);
		this.node = node;
	}

	public void pop() {
		if (!stack.isEmpty()) {
			stack.pop();
		}
		// node is re-read from the stack after every pop, so it always mirrors the top entry.
		node = stack.isEmpty() ? null : stack.peek();
	}
}
