// Stand-in for brigadier's com.mojang.brigadier.Message (host stand-in, see README).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
