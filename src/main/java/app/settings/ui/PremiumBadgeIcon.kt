/*
 * Draws a round badge: a 72 dp circle filled with the tint at 15 percent opacity, with the given
 * icon centred at 36 dp in the full tint. The Box is emitted directly against the Composer. It
 * opens groups, creates or reuses a layout node, and sets the node's measure policy, locals, key
 * hash and modifier. It then emits the icon as the child and closes the node and groups. tint
 * holds a packed Color value that feeds both layers.
 */
package app.settings.ui

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.IconKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp

import layouthelpers.NodeUpdates

import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda

/* compiled from: SettingsScreen.kt */
class PremiumBadgeIcon(
    private val tint: Long,
    private val icon: ImageVector
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, intValue: Int): Unit {
        // The body is skipped when the change flags show nothing to redo and the composer allows
        // skipping. For example, intValue 2 gives 2 and 11 = 2 and keeps the previous output,
        // while 3 gives 3 and redraws.
        if ((intValue and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace events are recorded only while a trace is in progress.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    150805641,
                    intValue,
                    -1,
                    "com.welbetra.wallet.presentation.ui.screens.settings.PremiumPinDialog.<anonymous> (SettingsScreen.kt:1067)"
                )
            }
            val companion = Modifier.Companion
            // Order matters: size fixes 72 dp, clip makes it circular, and only then does the
            // background paint, so the wash stays inside the circle. copy keeps the tint's colour
            // channels and sets only alpha to 0.15.
            val modifier = BackgroundKt.`background_bw27NRU$default`(
                ClipKt.clip(
                    SizeKt.size_3ABfNKs(
                        companion,
                        Dp.constructor_impl(72f)
                    ),
                    RoundedCornerShapeKt.getCircleShape()
                ),
                Color.`copy_wmQWz5c$default`(
                    tint,
                    0.15f,
                    0.0f,
                    0.0f,
                    0.0f,
                    14,
                    null
                ),
                null,
                2,
                null
            )
            val center = Alignment.Center
            val iconVector = icon
            val iconTint = tint
            composer.startReplaceableGroup(733328855)
            // Centre alignment places the icon in the middle, and false keeps the Box from forcing
            // its own minimum size onto the child.
            val rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(
                center,
                false,
                composer,
                6
            )
            composer.startReplaceableGroup(-1323940314)
            val currentCompositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val companion2 = ComposeUiNode.Companion
            val constructor = companion2.Constructor
            val materializeModifier = LayoutKt.modifierMaterializerOf(modifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a new layout node is created; on recomposition the existing
            // node is reused.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val nodeComposer = Updater.constructor_impl(composer)
            val keyHashSetter = NodeUpdates.setMeasurePolicyAndLocals(
                companion2,
                nodeComposer,
                rememberBoxMeasurePolicy,
                nodeComposer,
                currentCompositionLocalMap
            )
            // The composite key hash is written only for a new node or when it differs from the
            // remembered value, so unchanged nodes skip the update.
            if (nodeComposer.inserting || !Intrinsics.areEqual(
                    nodeComposer.rememberedValue(),
                    currentCompositeKeyHash
                )
            ) {
                NodeUpdates.applyCompositeKeyHash(
                    currentCompositeKeyHash,
                    nodeComposer,
                    currentCompositeKeyHash,
                    keyHashSetter
                )
            }
            NodeUpdates.materializeModifier(
                0,
                materializeModifier,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                composer,
                2058660585
            )
            val boxScopeInstance = BoxScopeInstance.INSTANCE
            // A null content description gives the icon no spoken label, leaving it decorative.
            IconKt.Icon_ww6aTOc(
                iconVector,
                null as String?,
                SizeKt.size_3ABfNKs(
                    companion,
                    Dp.constructor_impl(36f)
                ),
                iconTint,
                composer,
                432,
                0
            )
            // These end calls must stay balanced with the group and node starts above, or the
            // composition's recorded structure falls out of step.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (androidx.compose.foundation.text.a_2.D(composer)) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
