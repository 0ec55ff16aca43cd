// Stand-in for Forge's DeferredRegister: collects a mod's entries and registers them on its registry's RegisterEvent.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final Map<ResourceLocation, Entry<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modId, name);
        RegistryObject<I> object = new RegistryObject<>(id);
        // A repeated name replaces the earlier entry here; Forge throws on a duplicate
        // registration.
        entries.put(id, new Entry<>(object, supplier));
        return object;
    }

    public void register(IEventBus bus) {
        bus.register(new Object() {
            @SubscribeEvent
            public void onRegister(RegisterEvent event) {
                if (event.getRegistry() == registry) {
                    entries.forEach((id, entry) -> entry.create(id, registry));
                }
            }
        });
    }

    private record Entry<I>(RegistryObject<I> object, Supplier<? extends I> supplier) {
        void create(ResourceLocation id, IForgeRegistry<? super I> registry) {
            I value = supplier.get();
            registry.register(id, value);
            object.set(value);
        }
    }
}
