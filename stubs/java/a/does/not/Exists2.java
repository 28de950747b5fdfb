// Stand-in for the packer's placeholder class: the code only names its class literal in a branch that never runs.
package a.does.not;

public class Exists2 {
}
