// Stand-in for Minecraft's SignText: the four lines on one face of a sign, with colour and glow.
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.DyeColor;

public record SignText(List<Component> messages, List<Component> filteredMessages, DyeColor color,
                       boolean hasGlowingText) {
    public static final int LINES = 4;

    /** A line saved as its text, or as {translate, fallback?, with?} when it is translated. */
    private static final Codec<Component> LINE = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> plain = ops.getStringValue(input);
            if (plain.isSuccess()) {
                return DataResult.success(Pair.of(Component.literal(plain.getOrThrow()), ops.empty()));
            }
            return ops.getMapValues(input).flatMap(fields -> {
                T key = fields.get("translate");
                if (key == null || ops.getStringValue(key).isError()) {
                    return DataResult.error(() -> "Not a sign line: " + input);
                }
                String fallback = fields.containsKey("fallback")
                        ? ops.getStringValue(fields.get("fallback")).result().orElse(null) : null;
                List<Object> args = new ArrayList<>();
                if (fields.containsKey("with")) {
                    ops.getStream(fields.get("with")).result().ifPresent(s -> s.forEach(
                            arg -> this.parse(ops, arg).result().ifPresent(args::add)));
                }
                String k = ops.getStringValue(key).getOrThrow();
                Component line = fallback == null ? Component.translatable(k, args.toArray())
                        : Component.translatableWithFallback(k, fallback, args.toArray());
                return DataResult.success(Pair.of(line, ops.empty()));
            });
        }

        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            if (!(input.getContents() instanceof TranslatableContents translated)) {
                // A line that is not translated is saved as its plain text only, so any style,
                // colour or click action on it is lost here, unlike Minecraft, which saves the
                // whole component.
                return DataResult.success(ops.createString(input.getString()));
            }
            Map<String, T> fields = new LinkedHashMap<>();
            fields.put("translate", ops.createString(translated.getKey()));
            // The stand-in TranslatableContents does not expose its fallback, so it is not saved.
            if (translated.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object arg : translated.getArgs()) {
                    Component part = arg instanceof Component c ? c : Component.literal(String.valueOf(arg));
                    this.encodeStart(ops, part).result().ifPresent(args::add);
                }
                fields.put("with", ops.createList(args.stream()));
            }
            return DataResult.success(ops.createMap(fields));
        }
    };

    public static final Codec<SignText> CODEC = RecordCodecBuilder.create(i -> i.group(
            LINE.listOf().fieldOf("messages").forGetter(SignText::messages),
            LINE.listOf().optionalFieldOf("filtered_messages", List.of()).forGetter(SignText::filteredMessages),
            DyeColor.CODEC.optionalFieldOf("color", DyeColor.BLACK).forGetter(SignText::color),
            Codec.BOOL.optionalFieldOf("has_glowing_text", false).forGetter(SignText::hasGlowingText)
    ).apply(i, SignText::new));

    public SignText {
        messages = fit(messages);
        filteredMessages = filteredMessages.isEmpty() ? messages : fit(filteredMessages);
    }

    public SignText() {
        this(List.of(), List.of(), DyeColor.BLACK, false);
    }

    /** Exactly four lines: missing ones empty, extra ones dropped. */
    private static List<Component> fit(List<Component> lines) {
        List<Component> out = new ArrayList<>(LINES);
        for (int i = 0; i < LINES; i++) {
            out.add(i < lines.size() && lines.get(i) != null ? lines.get(i) : Component.empty());
        }
        return List.copyOf(out);
    }

    public Component getMessage(int line, boolean filtered) {
        return (filtered ? filteredMessages : messages).get(line);
    }

    public SignText setMessage(int line, Component text) {
        List<Component> next = new ArrayList<>(messages);
        next.set(line, text);
        List<Component> nextFiltered = new ArrayList<>(filteredMessages);
        nextFiltered.set(line, text);
        return new SignText(next, nextFiltered, color, hasGlowingText);
    }

    public SignText setColor(DyeColor value) {
        return new SignText(messages, filteredMessages, value, hasGlowingText);
    }

    public SignText setHasGlowingText(boolean value) {
        return new SignText(messages, filteredMessages, color, value);
    }
}
