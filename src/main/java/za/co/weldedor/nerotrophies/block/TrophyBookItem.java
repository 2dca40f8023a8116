/*
 * Trophy Book item with two actions. A plain use runs the TrophyItemHooks.openBook hook on the
 * client. A sneak-use on a cabinet block entity binds that cabinet to the collection id in the
 * stack's BOOK_SELECTION component, but only after the server's trophy definitions confirm that
 * collection exists. The tooltip adds a line naming the selected collection through the
 * collectionTitle hook.
 */
package za.co.weldedor.nerotrophies.block;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;

/**
 * The Trophy Book: right-click opens the book screen (client hook); sneak-right-click a Trophy
 * Cabinet binds it to the collection selected in the book.
 */
public class TrophyBookItem extends Item {
  public TrophyBookItem(Properties properties) {
    super(properties);
  }

  /**
   * Returns PASS unless there is a player, the player is sneaking and the clicked block entity is
   * a cabinet. Past that check both sides return SUCCESS, but only the server checks the selection
   * and binds.
   */
  @Override
  public InteractionResult useOn(UseOnContext context) {
    Level level = context.getLevel();
    Player player = context.getPlayer();
    if (player == null || !player.isShiftKeyDown()
        || !(level.getBlockEntity(context.getClickedPos()) instanceof CabinetBlockEntity cabinet)) {
      return InteractionResult.PASS;
    }
    if (level instanceof ServerLevel server) {
      // The selection is null when nothing has been chosen. Binding also needs the id to resolve
      // to a collection; otherwise the player is told to choose one first.
      Identifier selected = context.getItemInHand().get(ModDataComponents.BOOK_SELECTION.get());
      if (selected != null && TrophyApi.definitions(server.getServer())
          .collection(selected).isPresent()) {
        cabinet.bindPool(java.util.Optional.of(selected));
        DisplaySounds.play(level, context.getClickedPos(), DisplaySounds.CABINET_LATCH);
        // The collection is looked up again here, and its title() is used as a translation key
        // inside the "bound" message.
        String title = TrophyApi.definitions(server.getServer()).collection(selected)
            .get().title();
        DisplayBlock.actionBar(player,
            Component.translatable("nerotrophies.cabinet.bound", Component.translatable(title)));
      } else {
        DisplayBlock.actionBar(player, Component.translatable("nerotrophies.cabinet.choose_first"));
      }
    }
    return InteractionResult.SUCCESS;
  }

  @Override
  public InteractionResult use(Level level, Player player, InteractionHand hand) {
    // Only the client opens the screen; the server returns SUCCESS with no other effect.
    if (level.isClientSide()) {
      TrophyItemHooks.openBook.run();
    }
    return InteractionResult.SUCCESS;
  }

  /**
   * Adds no line when the stack has no selection. The title from the hook is used as a translation
   * key, shown in light purple.
   */
  private static void selectionLine(ItemStack stack, Consumer<Component> out) {
    Identifier selected = stack.get(ModDataComponents.BOOK_SELECTION.get());
    if (selected != null) {
      out.accept(Component.translatable("tooltip.nerotrophies.book.binds",
          Component.translatable(TrophyItemHooks.collectionTitle.apply(selected)))
          .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE));
    }
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
      java.util.function.Consumer<Component> out, TooltipFlag flag) {
    // The default tooltip lines come first, so the selection line appears after them.
    super.appendHoverText(stack, context, display, out, flag);
    selectionLine(stack, out);
  }
}
