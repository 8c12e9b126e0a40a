package dispatchers;

import support.BaseNode;

/**
 * Adds no members; all behaviour comes from BaseNode.
 */
public final class SchedulerDispatcher extends BaseNode {
}
