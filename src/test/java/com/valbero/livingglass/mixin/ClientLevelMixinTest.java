/*
 * Checks that the mod's metadata and mixin line up with the game's classes. It parses
 * fabric.mod.json, checks the first client and modmenu entrypoint classes against their
 * interfaces, then reads the first client mixin of the first mixin config as bytecode with ASM.
 * For methods carrying an Inject annotation it records their argument types and the strings of the
 * annotation's method array. It then requires exactly one target name, matching a public
 * ClientLevel method whose parameters equal those arguments minus the last.
 */
package com.valbero.livingglass.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.multiplayer.ClientLevel;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

class ClientLevelMixinTest {
    /** fabric.mod.json names both entrypoints and a mixin whose injection fits a method of ClientLevel. */
    @Test
    void modLoadsWithItsEntrypointsAndBlockChangeHook() throws Exception {
        JsonObject mod = json("fabric.mod.json");
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Class.forName loads and initializes the named class, so a missing class fails here; only
        // element 0 of each array is checked.
        assertTrue(ClientModInitializer.class.isAssignableFrom(Class.forName(entrypoints.getAsJsonArray("client").get(0).getAsString())));
        assertTrue(ModMenuApi.class.isAssignableFrom(Class.forName(entrypoints.getAsJsonArray("modmenu").get(0).getAsString())));

        JsonObject mixins = json(mod.getAsJsonArray("mixins").get(0).getAsString());
        // The config's package plus the first client entry gives the full name, e.g. package a.b
        // with entry C gives a.b.C, read below from a/b/C.class.
        String mixin = mixins.get("package").getAsString() + "." + mixins.getAsJsonArray("client").get(0).getAsString();
        List<String> injected = new ArrayList<>();
        List<Type> handler = new ArrayList<>();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                            // Returning null makes ASM skip the annotation; an annotation named
                            // Inject passes whatever its package.
                            if (!annotation.endsWith("/Inject;")) return null;
                            // desc belongs to the enclosing method, so this gathers the annotated
                            // handler's parameter types, not the target's.
                            handler.addAll(Arrays.asList(Type.getArgumentTypes(desc)));
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public AnnotationVisitor visitArray(String key) {
                                    // Returning this for the method key lets that array's elements
                                    // reach visit below; other arrays are skipped.
                                    return key.equals("method") ? this : null;
                                }

                                @Override
                                public void visit(String key, Object value) {
                                    injected.add((String) value);
                                }
                            };
                        }
                    };
                }
            }, 0);
        }
        assertEquals(1, injected.size());
        // The handler takes the target's arguments, then the CallbackInfo.
        List<Type> target = handler.subList(0, handler.size() - 1);
        // getMethods covers only public methods, inherited ones included, and the name must match
        // exactly; e.g. a handler of (BlockPos, BlockState, BlockState, int, CallbackInfo) needs a
        // public method taking those four types.
        assertTrue(Arrays.stream(ClientLevel.class.getMethods()).anyMatch(m -> m.getName().equals(injected.getFirst())
                && Arrays.stream(m.getParameterTypes()).map(Type::getType).toList().equals(target)), injected.getFirst() + target);
    }

    private static JsonObject json(String resource) throws IOException {
        try (var in = new InputStreamReader(ClassLoader.getSystemResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
