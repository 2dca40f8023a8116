// Stand-in for Minecraft's InteractionResult: what came of using an item or a block.
package net.minecraft.world;

public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail,
        InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {
    /** Done; the hand swings. */
    Success SUCCESS = new Success(true);
    /** Done, without a swing. */
    Success CONSUME = new Success(false);
    Fail FAIL = new Fail();
    /** Nothing happened; whatever comes next may act. */
    Pass PASS = new Pass();
    /** Nothing happened with the held item; try the empty-hand use next. */
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    /** Whether the use is over: nothing else gets a turn. */
    default boolean consumesAction() {
        return false;
    }

    record Success(boolean swings) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
