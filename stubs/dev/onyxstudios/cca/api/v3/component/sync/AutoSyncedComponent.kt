// Stand-in for Cardinal Components API.
package dev.onyxstudios.cca.api.v3.component.sync

import dev.onyxstudios.cca.api.v3.component.Component

interface AutoSyncedComponent : Component
