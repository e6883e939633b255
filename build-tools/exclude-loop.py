#!/usr/bin/env python3
# Recomputes pom.xml's <excluded.sources>: empty it first, then run from the project root.
# Compiles again and again, adding each file with a compile error, until the build passes.
import re, subprocess, sys, os
os.chdir(sys.argv[1] if len(sys.argv) > 1 else '.')
root = os.getcwd()
def read_ex():
    p = open('pom.xml').read()
    m = re.search(r'<excluded\.sources>(.*?)</excluded\.sources>', p, re.S)
    return set(m.group(1).split())
def write_ex(ex):
    p = open('pom.xml').read()
    body = '\n' + ''.join(f'      {f}\n' for f in sorted(ex)) + '    '
    p = re.sub(r'<excluded\.sources>.*?</excluded\.sources>', lambda m: f'<excluded.sources>{body}</excluded.sources>', p, flags=re.S)
    open('pom.xml', 'w').write(p)
for it in range(40):
    subprocess.run(['rm','-rf','target/classes/com/brarovel','target/kotlin-classes','target/classes/stubserver'])
    r = subprocess.run(['mvn', '-B', '-o', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(f'target/exloop-{it}.log', 'w').write(out)
    if r.returncode == 0:
        print('OK after', it); break
    errs = '\n'.join(l for l in out.splitlines() if l.startswith('[ERROR]'))
    bad = set(re.findall(re.escape(root) + r'/target/src-main/(\S+?\.(?:kt|java))', errs))
    other = set(re.findall(r'\[ERROR\] (/\S+?\.(?:kt|java))', out)) - {f'{root}/target/src-main/{b}' for b in bad}
    if other: print('errors outside src-main:', sorted(other)[:10])
    if not bad:
        print('failed without file errors; see log', it); print(out[-2000:]); break
    ex = read_ex() | bad
    write_ex(ex)
    print(f'iter {it}: +{len(bad)} -> {len(ex)}', flush=True)
