/*
 * An empty final class with no fields or methods, so it carries no state or behavior.
 */
package network.columba.app;

public final class ColumbaApplication_ComponentTreeDeps {}
