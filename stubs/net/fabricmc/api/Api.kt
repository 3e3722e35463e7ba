// Stand-in for Fabric Loader's side annotation.
package net.fabricmc.api

enum class EnvType { CLIENT, SERVER }

@Target(AnnotationTarget.FILE, AnnotationTarget.CLASS)
annotation class Environment(val value: EnvType)
