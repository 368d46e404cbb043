package com.eltenix.analytics.internal.modues.people

// Класс для перечеслений, которые мы заранее знаем, что должны быть в People. Нужно для того,
// чтобы мы могли провалидировать их значение при сет
internal enum class PeopleReservedKeys (val value: String) {
    Cheater("cheater"),
    Tester("tester");

    companion object {
        /**
         * Case-insensitive. Returns null for any non-reserved key, including an empty string.
         */
        fun contains(key: String): PeopleReservedKeys? {
            for (reservedKey in values()) {
                if (reservedKey.value.equals(key, true)) {
                    return reservedKey
                }
            }
            return null
        }
    }
}
