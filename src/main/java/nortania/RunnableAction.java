package nortania;

/**
 * Adapts a Runnable to ActionBase so plain code can be attached to a dialog as an action.
 */
class RunnableAction extends BaseTask {
	RunnableAction(Runnable action) {
		this.action = action;
	}

	@Override
	protected void run() {
		action.run();
	}

	private final Runnable action;
}
